       IDENTIFICATION DIVISION.
       PROGRAM-ID. ADDSELF.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  A        PIC 9(4) VALUE 5.
       01  B        PIC 9(4) VALUE 100.
       01  C        PIC 9(4) VALUE 200.
       01  D        PIC 9(4)V9 VALUE 1.5.
       01  E        PIC 9(4)V9 VALUE 10.
       PROCEDURE DIVISION.
       MAIN-PARA.
      * the sum of the operands before TO is taken once, before A and D change
           ADD A TO A B C.
           DISPLAY "ADD=" A " " B " " C.
           ADD D TO D E.
           DISPLAY "DEC=" D " " E.
           STOP RUN.
