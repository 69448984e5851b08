       IDENTIFICATION DIVISION.
       PROGRAM-ID. SYSBIG.
      * Runs a command that writes more than a pipe holds through
      * SYSTEM and through C$SYSTEM in its waiting mode.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 CMD     PIC X(200).
       01 FLG     PIC 9 VALUE 0.
       01 RC      PIC 9.
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT CMD.
           CALL "SYSTEM" USING CMD GIVING RC.
           DISPLAY "SYSTEM=" RC.
           CALL "C$SYSTEM" USING CMD FLG GIVING RC.
           DISPLAY "C$SYSTEM=" RC.
           STOP RUN.
