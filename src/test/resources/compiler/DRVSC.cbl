       IDENTIFICATION DIVISION.
       PROGRAM-ID. DRVSC.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-A       PIC X(10) VALUE "A".
       01  WS-B       PIC X(10) VALUE "B".
       PROCEDURE DIVISION.
       MAIN-PARA.
           CALL "SUBPROG" USING WS-A WS-B.
           DISPLAY "SC=" WS-A.
           STOP RUN.
