       IDENTIFICATION DIVISION.
       PROGRAM-ID. CONST78.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       78  MAX-N      VALUE 5.
       78  GREETING   VALUE "HI".
       01  WS-TAB.
           05  WS-ITEM    PIC 9 OCCURS MAX-N TIMES.
       01  WS-N       PIC 99.
       01  WS-G       PIC X(4).
       01  WS-C       PIC 99 VALUE 0.
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE MAX-N TO WS-N.
           MOVE GREETING TO WS-G.
           PERFORM MAX-N TIMES
               ADD 1 TO WS-C
           END-PERFORM.
           DISPLAY "N=" WS-N " G=" WS-G " C=" WS-C.
           DISPLAY GREETING " " MAX-N " LEN=" FUNCTION LENGTH (WS-TAB).
           STOP RUN.
