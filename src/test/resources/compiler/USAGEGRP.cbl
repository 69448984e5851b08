       IDENTIFICATION DIVISION.
       PROGRAM-ID. USAGEGRP.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  G COMP.
           05  A      PIC 9(4).
           05  B      PIC S9(4).
       01  F COMP-2.
           88  F-ZERO VALUE 0.
       01  P          PIC S99V9 COMP-3.
           88  P-ZERO VALUE 0.
       01  L          PIC 9(4).
       PROCEDURE DIVISION.
       MAIN.
           MOVE 1234 TO A.
           MOVE -5 TO B.
           MOVE FUNCTION LENGTH(G) TO L.
           DISPLAY "G=" L " " A " " B.
           MOVE 2.5 TO F.
           MOVE -12.5 TO P.
           MOVE FUNCTION LENGTH(F) TO L.
           DISPLAY "F=" L " " F " P=" P.
           STOP RUN.
