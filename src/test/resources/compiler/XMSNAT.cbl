       IDENTIFICATION DIVISION.
       PROGRAM-ID. XMSNAT.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  W-N           PIC N(4).
       01  W-N2          PIC N(3).
       01  W-X           PIC X(5).
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE ALL "AB" TO W-N.
           MOVE ALL "AB" TO W-N2.
           MOVE ALL "AB" TO W-X.
           DISPLAY "N=" W-N " N2=" W-N2 " X=" W-X.
           IF W-N2 = ALL "AB" DISPLAY "EQ" ELSE DISPLAY "NE".
           MOVE ALL 12 TO W-N.
           DISPLAY "NUM=" W-N.
           STOP RUN.
