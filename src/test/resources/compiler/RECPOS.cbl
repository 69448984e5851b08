       IDENTIFICATION DIVISION.
       PROGRAM-ID. RECPOS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  REC.
           05  A      PIC X(4).
           05  B      PIC X(6).
           05  C      PIC 9(3).
       01  P          PIC 9(4).
       PROCEDURE DIVISION.
       MAIN.
           MOVE RECORD-POSITION OF C TO P.
           DISPLAY "C=" P.
           MOVE RECORD-POSITION OF B OF REC TO P.
           DISPLAY "B=" P.
           STOP RUN.
