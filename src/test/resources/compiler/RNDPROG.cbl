       IDENTIFICATION DIVISION.
       PROGRAM-ID. RNDPROG.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-A             PIC 9V9 VALUE 1.6.
       01  WS-B             PIC 9(3) VALUE 10.
       01  WS-X             PIC 9(3) VALUE 10.
       01  WS-D             PIC 9 VALUE 4.
       PROCEDURE DIVISION.
       MAIN-PARA.
           ADD WS-A WS-B ROUNDED
           DISPLAY "ADD=" WS-B
           DIVIDE 4 INTO WS-X ROUNDED
           DISPLAY "DIV=" WS-X
           DIVIDE WS-D INTO WS-X ROUNDED
           DISPLAY "DIV=" WS-X
           STOP RUN.
