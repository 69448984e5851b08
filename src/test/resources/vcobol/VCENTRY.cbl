       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCENTRY.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  W-A     PIC X(4) VALUE "AAAA".
       01  W-B     PIC X(4) VALUE "BBBB".
       PROCEDURE DIVISION.
       MAIN-PARA.
           CALL "VCENT" USING W-A.
           MOVE "AAAA" TO W-A.
           CALL "VCALT" USING W-A W-B.
           DISPLAY "BACK " W-A " " W-B.
           STOP RUN.
