       IDENTIFICATION DIVISION.
       PROGRAM-ID. ENCFIRST.
      * A$ENCODE of the first item of a group encodes that item alone.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-GROUP.
          05 WS-FIRST  PIC X(2) VALUE "AB".
          05 WS-REST   PIC X(4) VALUE "CDEF".
       01 WS-CODE      PIC X(16).
       PROCEDURE DIVISION.
           CALL "A$ENCODE" USING WS-CODE WS-FIRST.
           DISPLAY "[" WS-CODE "]".
           STOP RUN.
