       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCMULBY.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  A        PIC 9(4) VALUE 3.
       01  B        PIC 9(4) VALUE 5.
       01  C        PIC 9(4) VALUE 7.
       PROCEDURE DIVISION.
       MAIN-PARA.
      * the multiplier is taken once, before A changes
           MULTIPLY A BY B A C.
           DISPLAY "MUL=" B " " A " " C.
           STOP RUN.
