       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCFNDIV.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  A        PIC 9(4) VALUE 10.
       01  B        PIC 9(4) VALUE 4.
       01  X        PIC 9(3)V99 VALUE 0.
       PROCEDURE DIVISION.
       MAIN-PARA.
      * a quotient inside a function argument of DISPLAY and ADD
           DISPLAY "MIN=" FUNCTION MIN(10 / 4, 9).
           ADD FUNCTION MIN(10 / 4, 9) TO X.
           ADD FUNCTION MIN(A / B, 9) TO X.
           DISPLAY "ADD=" X.
           STOP RUN.
