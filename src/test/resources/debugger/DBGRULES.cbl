       IDENTIFICATION DIVISION.
       PROGRAM-ID. DBGRULES.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-I          PIC 9(2) VALUE 0.
       01 WS-J          PIC 9(2) VALUE 0.
       01 GRP-A.
          05 ITEM       PIC X(3) VALUE "AAA".
       01 GRP-B.
          05 ITEM       PIC X(3) VALUE "BBB".
       01 TBL.
          05 TBL-ITEM   PIC X(2) OCCURS 3 TIMES.
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE "T1" TO TBL-ITEM(1).
           MOVE "T2" TO TBL-ITEM(2).
           PERFORM LOOP-PARA 4 TIMES.
           DISPLAY "I=" WS-I.
           STOP RUN.
       LOOP-PARA.
           ADD 1 TO WS-I.
           DISPLAY "LOOP " WS-I.
           MOVE WS-I TO WS-J.
