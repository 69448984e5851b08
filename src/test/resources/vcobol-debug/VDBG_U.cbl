       IDENTIFICATION DIVISION.
       PROGRAM-ID. VDBG_U.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-COUNT         PIC 9(3) VALUE 0.
       PROCEDURE DIVISION.
       MAIN-PARA.
           ADD 5 TO WS-COUNT.
           COPY "src/test/resources/vcobol-debug/VDBGU.cpy".
           DISPLAY "COUNT " WS-COUNT.
           STOP RUN.
