       IDENTIFICATION DIVISION.
       PROGRAM-ID. FDOCCURS.
      * A level-01 record with OCCURS 1 TO 3 gets a record area for
      * all three occurrences.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT F1 ASSIGN TO "fdoccurs.txt"
               ORGANIZATION LINE SEQUENTIAL.
       DATA DIVISION.
       FILE SECTION.
       FD F1.
       01 REC OCCURS 1 TO 3 DEPENDING ON N PIC X(4).
       WORKING-STORAGE SECTION.
       77 N PIC 9 VALUE 3.
       PROCEDURE DIVISION.
       MAIN.
           OPEN OUTPUT F1.
           MOVE "AAAA" TO REC(1).
           MOVE "CCCC" TO REC(3).
           WRITE REC(1).
           CLOSE F1.
           DISPLAY "REC3=" REC(3).
           STOP RUN.
