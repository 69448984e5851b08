       IDENTIFICATION DIVISION.
       PROGRAM-ID. TABLES.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT SORT-FILE ASSIGN TO "srtwork".
       DATA DIVISION.
       FILE SECTION.
       SD  SORT-FILE.
       01  SORT-REC.
           05  SORT-KEY   PIC 9(3).
       WORKING-STORAGE SECTION.
       01  WS-N       PIC 99 VALUE 3.
       01  WS-REC.
           05  WS-HEAD    PIC X(2) VALUE "HD".
           05  WS-ITEM    PIC 9(2) OCCURS 1 TO 9 TIMES
                          DEPENDING ON WS-N.
       01  WS-I       PIC 99.
       01  WS-EOF     PIC 9 VALUE 0.
       PROCEDURE DIVISION.
       MAIN SECTION.
       MAIN-PARA.
           PERFORM VARYING WS-I FROM 1 BY 1 UNTIL WS-I > 9
               MOVE WS-I TO WS-ITEM (WS-I)
           END-PERFORM.
           DISPLAY "ODO=" FUNCTION LENGTH (WS-REC) " " WS-REC.
           MOVE 5 TO WS-N.
           DISPLAY "ODO=" FUNCTION LENGTH (WS-REC) " " WS-REC.
           SORT SORT-FILE ON DESCENDING KEY SORT-KEY
               INPUT PROCEDURE IS FEED
               OUTPUT PROCEDURE IS DRAIN.
           STOP RUN.
       FEED SECTION.
           PERFORM VARYING WS-I FROM 1 BY 1 UNTIL WS-I > 3
               COMPUTE SORT-KEY = WS-I * 10
               RELEASE SORT-REC
           END-PERFORM.
       DRAIN SECTION.
           PERFORM UNTIL WS-EOF = 1
               RETURN SORT-FILE AT END MOVE 1 TO WS-EOF
                   NOT AT END DISPLAY "SORTED=" SORT-KEY
               END-RETURN
           END-PERFORM.
