       IDENTIFICATION DIVISION.
       PROGRAM-ID. BADPROG.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-A           PIC 9(4).
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE 1 TO WS-A.
           ADD TO WS-A.
           STOP RUN.
