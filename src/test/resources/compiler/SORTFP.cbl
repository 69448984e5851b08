       IDENTIFICATION DIVISION.
       PROGRAM-ID. SORTFP.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT SORT-FILE ASSIGN TO "srtwork".
       DATA DIVISION.
       FILE SECTION.
       SD  SORT-FILE.
       01  SORT-REC.
           05  SORT-F     COMP-1.
           05  SORT-D     COMP-2.
           05  SORT-TAG   PIC X.
       WORKING-STORAGE SECTION.
       01  WS-EOF     PIC 9 VALUE 0.
       01  WS-OUT     PIC X(4).
       PROCEDURE DIVISION.
       MAIN SECTION.
       MAIN-PARA.
           SORT SORT-FILE ON ASCENDING KEY SORT-F
               INPUT PROCEDURE IS FEED
               OUTPUT PROCEDURE IS DRAIN.
           DISPLAY "FLOAT=" WS-OUT.
           MOVE 0 TO WS-EOF.
           SORT SORT-FILE ON DESCENDING KEY SORT-D
               INPUT PROCEDURE IS FEED
               OUTPUT PROCEDURE IS DRAIN.
           DISPLAY "DOUBLE=" WS-OUT.
           STOP RUN.
       FEED SECTION.
           MOVE 0.5 TO SORT-F SORT-D. MOVE "A" TO SORT-TAG.
           RELEASE SORT-REC.
           MOVE 0.2 TO SORT-F SORT-D. MOVE "B" TO SORT-TAG.
           RELEASE SORT-REC.
           MOVE 0.9 TO SORT-F SORT-D. MOVE "C" TO SORT-TAG.
           RELEASE SORT-REC.
           MOVE 0.1 TO SORT-F SORT-D. MOVE "D" TO SORT-TAG.
           RELEASE SORT-REC.
       DRAIN SECTION.
           MOVE SPACES TO WS-OUT.
           PERFORM UNTIL WS-EOF = 1
               RETURN SORT-FILE AT END MOVE 1 TO WS-EOF
                   NOT AT END STRING WS-OUT DELIMITED BY SPACE
                                     SORT-TAG DELIMITED BY SIZE
                                     INTO WS-OUT
               END-RETURN
           END-PERFORM.
