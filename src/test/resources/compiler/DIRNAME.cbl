       IDENTIFICATION DIVISION.
       PROGRAM-ID. DIRNAME.
      * CBL_DIR_SCAN_READ gives the name padded to the caller's size.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-PATTERN.
          05 WS-PATTERN-LEN PIC 9(4) COMP-5 VALUE 11.
          05 WS-PATTERN-TXT PIC X(11) VALUE "/etc/passwd".
       01 WS-HANDLE        PIC 9(9) COMP-5.
       01 WS-FILES         PIC 9(9) COMP-5 VALUE 1.
       01 WS-WILDCARD      PIC 9(9) COMP-5 VALUE 2.
       01 WS-INFO.
          05 FILLER        PIC X(29).
          05 WS-NAME-LEN   PIC 9(4) COMP-5 VALUE 20.
          05 WS-NAME       PIC X(20) VALUE ALL "#".
       PROCEDURE DIVISION.
           CALL "CBL_DIR_SCAN_START" USING WS-HANDLE WS-PATTERN
               WS-FILES WS-WILDCARD.
           CALL "CBL_DIR_SCAN_READ" USING WS-HANDLE WS-INFO.
           CALL "CBL_DIR_SCAN_END" USING WS-HANDLE.
           DISPLAY "[" WS-NAME "]".
           STOP RUN.
