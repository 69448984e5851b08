       IDENTIFICATION DIVISION.
       PROGRAM-ID. SIZENOT.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT F ASSIGN TO "sizenot.dat"
               ORGANIZATION IS LINE SEQUENTIAL.
       DATA DIVISION.
       FILE SECTION.
       FD  F.
       01  F-REC        PIC X(10).
       WORKING-STORAGE SECTION.
       01  N            PIC 9 VALUE 8.
       01  K            PIC 9 VALUE 0.
       PROCEDURE DIVISION.
       MAIN.
           OPEN OUTPUT F.
           WRITE F-REC FROM "LINE1".
           CLOSE F.
           OPEN INPUT F.
           PERFORM 2 TIMES
      * NOT AT END belongs to the READ, not to the ADD
             READ F
               AT END ADD 5 TO N ON SIZE ERROR DISPLAY "SIZE"
               NOT AT END ADD 1 TO K
             END-READ
           END-PERFORM.
           CLOSE F.
           DISPLAY "N=" N " K=" K.
           STOP RUN.
