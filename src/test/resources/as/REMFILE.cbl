       IDENTIFICATION DIVISION.
       PROGRAM-ID. REMFILE.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT CUST ASSIGN TO WS-PATH
               ORGANIZATION IS INDEXED
               ACCESS MODE IS DYNAMIC
               RECORD KEY IS CUST-ID
               LOCK MODE IS MANUAL
               FILE STATUS IS WS-FS.
       DATA DIVISION.
       FILE SECTION.
       FD  CUST.
       01  CUST-REC.
           05  CUST-ID    PIC 9(4).
           05  CUST-NAME  PIC X(8).
       WORKING-STORAGE SECTION.
       01  WS-PATH        PIC X(200).
       01  WS-MODE        PIC X.
       01  WS-FS          PIC XX.
       PROCEDURE DIVISION.
           ACCEPT WS-PATH.
           ACCEPT WS-MODE.
           IF WS-MODE = "W"
               OPEN OUTPUT CUST
               MOVE 2 TO CUST-ID
               MOVE "BETA" TO CUST-NAME
               WRITE CUST-REC
               MOVE 1 TO CUST-ID
               MOVE "ALPHA" TO CUST-NAME
               WRITE CUST-REC
               WRITE CUST-REC
                   INVALID KEY DISPLAY "DUP=" WS-FS
               END-WRITE
               CLOSE CUST
               OPEN I-O CUST
               MOVE 1 TO CUST-ID
               READ CUST
               DISPLAY "READ=" WS-FS " " CUST-NAME
               DELETE CUST
               DISPLAY "DELETE=" WS-FS
               READ CUST
                   INVALID KEY DISPLAY "READ=" WS-FS
               END-READ
               CLOSE CUST
           ELSE
               OPEN I-O CUST
               MOVE 2 TO CUST-ID
               READ CUST WITH LOCK
               DISPLAY "LOCK=" WS-FS " " CUST-NAME
               ACCEPT WS-MODE
               CLOSE CUST
           END-IF.
           STOP RUN.
