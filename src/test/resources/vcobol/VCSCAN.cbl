       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCSCAN.
      * CBL_DIR_SCAN_* with a pattern that has no directory part.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-PATTERN.
          05 WS-PATTERN-LEN PIC X(2) COMP-5 VALUE 7.
          05 WS-PATTERN-TXT PIC X(7) VALUE "pom.xml".
       01 WS-HANDLE        PIC X(4) COMP-5.
       01 WS-FILES         PIC X(4) COMP-5 VALUE 1.
       01 WS-WILDCARD      PIC X(4) COMP-5 VALUE 2.
       01 WS-INFO.
          05 FILLER        PIC X(29).
          05 WS-NAME-LEN   PIC X(2) COMP-5 VALUE 0.
       01 WS-RC            PIC S9(9) COMP-5.
       01 WS-FOUND         PIC 9 VALUE 0.
       PROCEDURE DIVISION.
           CALL "CBL_DIR_SCAN_START" USING WS-HANDLE WS-PATTERN
               WS-FILES WS-WILDCARD RETURNING WS-RC.
           PERFORM UNTIL WS-RC NOT = 0
               CALL "CBL_DIR_SCAN_READ" USING WS-HANDLE WS-INFO
                   RETURNING WS-RC
               IF WS-RC = 0
                   ADD 1 TO WS-FOUND
               END-IF
           END-PERFORM.
           CALL "CBL_DIR_SCAN_END" USING WS-HANDLE.
           DISPLAY "FOUND " WS-FOUND " END " WS-RC.
           STOP RUN.
