       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCRULES.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-PHASE         PIC 9     VALUE 0.
       01 WS-SMALL         PIC 99    VALUE 95.
       01 WS-R             PIC 9V9   VALUE 0.
       01 WS-X             PIC 9(3)  VALUE 0.
       01 WS-CODE          PIC X     VALUE "B".
          88 CODE-A        VALUE "A".
          88 CODE-B        VALUE "B".
       01 WS-TAB.
          05 WS-ELEM OCCURS 3.
             10 WS-E1      PIC X(2).
             10 WS-E2      PIC 9.
       01 WS-TAB-R REDEFINES WS-TAB PIC X(9).
       01 WS-ODO.
          05 WS-N          PIC 9     VALUE 2.
          05 WS-D          PIC X(2)  OCCURS 1 TO 4 DEPENDING ON WS-N.
       01 WS-I             PIC 9.
       01 WS-N5            PIC S9(4) COMP-5.
       01 WS-N5-B REDEFINES WS-N5.
          05 WS-N5-B1      PIC X.
          05 FILLER        PIC X.
       01 WS-NX            PIC 9(4) COMP-X.
       01 WS-NX-B REDEFINES WS-NX.
          05 WS-NX-B1      PIC X.
          05 FILLER        PIC X.
       PROCEDURE DIVISION.
       HELPER-PARA.
           IF WS-PHASE = 1
               ADD 1 TO WS-X
           END-IF.
       MAIN-PARA.
           MOVE 1 TO WS-PHASE.
           ADD 10 TO WS-SMALL
               ON SIZE ERROR DISPLAY "SIZE ERROR " WS-SMALL
               NOT ON SIZE ERROR DISPLAY "NO SIZE ERROR"
           END-ADD.
           ADD 3 TO WS-SMALL
               ON SIZE ERROR DISPLAY "SIZE ERROR"
               NOT ON SIZE ERROR DISPLAY "OK " WS-SMALL
           END-ADD.
           COMPUTE WS-R ROUNDED = 2 / 3.
           DISPLAY "ROUNDED " WS-R.
           COMPUTE WS-R = 2 / 3.
           DISPLAY "TRUNCATED " WS-R.
           COMPUTE WS-R ROUNDED = 9.96
               ON SIZE ERROR DISPLAY "ROUNDING SIZE ERROR " WS-R
           END-COMPUTE.
           PERFORM VARYING WS-I FROM 1 BY 1 UNTIL WS-I > 4
               EVALUATE WS-I ALSO TRUE
                   WHEN 1 ALSO CODE-B
                       DISPLAY "ONE AND B"
                   WHEN 2 THRU 3 ALSO ANY
                       DISPLAY "TWO OR THREE"
                   WHEN OTHER
                       DISPLAY "OTHER " WS-I
               END-EVALUATE
           END-PERFORM.
           SET CODE-A TO TRUE.
           IF CODE-A
               DISPLAY "CODE " WS-CODE
           END-IF.
           MOVE "AA1BB2CC3" TO WS-TAB-R.
           DISPLAY "ELEM " WS-E1 (2) " " WS-E2 (3).
           MOVE "XY" TO WS-E1 (1).
           DISPLAY "TAB " WS-TAB-R.
           MOVE "P1" TO WS-D (1).
           MOVE "P2" TO WS-D (2).
           DISPLAY "ODO " WS-ODO.
           PERFORM HELPER-PARA 3 TIMES.
           DISPLAY "X " WS-X.
           MOVE 1 TO WS-N5 WS-NX.
           IF WS-N5-B1 = LOW-VALUE
               DISPLAY "COMP-5 HIGH BYTE FIRST"
           ELSE
               DISPLAY "COMP-5 LOW BYTE FIRST"
           END-IF.
           IF WS-NX-B1 = LOW-VALUE
               DISPLAY "COMP-X HIGH BYTE FIRST"
           END-IF.
           GOBACK.
