       IDENTIFICATION DIVISION.
       PROGRAM-ID. REDEFS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  N              PIC 9(3).
       01  X REDEFINES N  PIC X(3).
       01  G.
           05  G1         PIC 99 VALUE 12.
           05  G2         PIC XX VALUE "AB".
       01  GX REDEFINES G PIC X(4).
       01  R.
           05  RN         PIC 9(3).
           05  RX REDEFINES RN PIC X(3).
           05  RG.
               10  RG1    PIC 99 VALUE 12.
               10  RG2    PIC XX VALUE "AB".
           05  RGX REDEFINES RG PIC X(4).
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE 7 TO N.
           MOVE 34 TO G1.
           DISPLAY "X=" X " GX=" GX.
           MOVE "99ZZ" TO GX.
           DISPLAY "G1=" G1.
           MOVE 7 TO RN.
           MOVE 34 TO RG1.
           DISPLAY "RX=" RX " RGX=" RGX.
           MOVE "99ZZ" TO RGX.
           DISPLAY "RG1=" RG1.
           STOP RUN.
