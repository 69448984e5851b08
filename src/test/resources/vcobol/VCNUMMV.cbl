       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCNUMMV.
      * MOVE from a COMP-2 item and from a numeric-edited item with an
      * assumed decimal point and a trailing sign.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-FLOAT         COMP-2.
       01 WS-AMOUNT        PIC 9V99.
       01 WS-EDITED        PIC 99V99-.
       01 WS-INT           PIC S99.
       01 WS-SHOW          PIC -99.
       PROCEDURE DIVISION.
           MOVE 0.7 TO WS-FLOAT.
           MOVE WS-FLOAT TO WS-AMOUNT.
           DISPLAY "FLOAT " WS-AMOUNT.
           MOVE -12.5 TO WS-EDITED.
           MOVE WS-EDITED TO WS-INT.
           MOVE WS-INT TO WS-SHOW.
           DISPLAY "EDITED " WS-SHOW.
           STOP RUN.
