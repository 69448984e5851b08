       IDENTIFICATION DIVISION.
       PROGRAM-ID. MULSELF.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  A        PIC 9(4) VALUE 3.
       01  B        PIC 9(4) VALUE 5.
       01  C        PIC 9(4) VALUE 7.
       01  D        PIC 9(4)V9 VALUE 1.5.
       01  E        PIC 9(4)V9 VALUE 10.
       PROCEDURE DIVISION.
       MAIN-PARA.
      * the multiplier is taken once, before A and D change
           MULTIPLY A BY B A C.
           DISPLAY "MUL=" B " " A " " C.
           MULTIPLY D BY D E.
           DISPLAY "DEC=" D " " E.
           STOP RUN.
