       IDENTIFICATION DIVISION.
       PROGRAM-ID. RULES.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  REC.
           05  REC-ID       PIC 9(3) VALUE 42.
           05  REC-NAME     PIC X(5) VALUE "ABCDE".
           05  REC-AMT      PIC S9(5)V99 COMP-3 VALUE -12.5.
       66  REC-KEY RENAMES REC-ID THRU REC-NAME.
       01  REC-ALL REDEFINES REC PIC X(8).
       01  GRP.
           05  ENTRY-T OCCURS 3 TIMES.
               10  E-CODE   PIC X(2).
               10  E-NUM    PIC 9(2).
       01  OTHER-GRP.
           05  REC-ID       PIC 9(3) VALUE 7.
       01  WS-BIN           PIC S9(9) BINARY VALUE 100000.
       01  WS-EDIT          PIC ZZ,ZZ9.99-.
       01  WS-K             PIC 9 VALUE 0.
           88  K-LOW        VALUE 0 THRU 3.
           88  K-HIGH       VALUE 4 THRU 9.
       01  WS-J             PIC 9(2) VALUE 0.
       PROCEDURE DIVISION.
       P-START.
           DISPLAY "ALL=" REC-ALL.
           DISPLAY "QUAL=" REC-ID OF REC " " REC-ID OF OTHER-GRP.
           DISPLAY "REN=" REC-KEY.
           MOVE "XY" TO E-CODE (2).
           MOVE 9 TO E-NUM (3).
           DISPLAY "GRP=" GRP.
           DISPLAY "SUB=" REC-NAME (2:3).
           ADD 1 TO REC-AMT.
           MOVE REC-AMT TO WS-EDIT.
           DISPLAY "EDIT=" WS-EDIT.
           COMPUTE WS-BIN = WS-BIN * 3 - 1.
           DISPLAY "BIN=" WS-BIN.
           PERFORM 5 TIMES
               ADD 1 TO WS-K
               IF K-HIGH
                   ADD 1 TO WS-J
               END-IF
           END-PERFORM.
           DISPLAY "K=" WS-K " J=" WS-J.
           EVALUATE TRUE
               WHEN K-LOW DISPLAY "EV=LOW"
               WHEN K-HIGH DISPLAY "EV=HIGH"
           END-EVALUATE.
           PERFORM P-ONE THRU P-TWO.
           GO TO P-END.
       P-ONE.
           IF WS-K = 0 MOVE 1 TO WS-J.
           DISPLAY "P-ONE".
           MOVE 3 TO WS-J.
       P-TWO.
           DISPLAY "P-TWO " WS-J.
       P-END.
           STOP RUN RETURNING 4.
