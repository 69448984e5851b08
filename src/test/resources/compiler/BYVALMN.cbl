       IDENTIFICATION DIVISION.
       PROGRAM-ID. BYVALMN.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  X        PIC 9(4) COMP-5 VALUE 7.
       01  Y        PIC X(4) VALUE "MAIN".
       PROCEDURE DIVISION.
      * the BY VALUE parameter changed in the called program
           CALL "BYVALSUB" USING X Y.
           DISPLAY "X=" X " Y=" Y.
           STOP RUN.
