       IDENTIFICATION DIVISION.
       PROGRAM-ID. MENUNOWIN.
      * W$MENU asks for and releases the menu bar of the current
      * window before any window is shown.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 OP      PIC 99.
       01 MH      USAGE HANDLE.
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE 11 TO OP.
           CALL "W$MENU" USING OP GIVING MH.
           DISPLAY "GET DONE".
           MOVE 17 TO OP.
           CALL "W$MENU" USING OP.
           DISPLAY "RELEASE DONE".
           STOP RUN.
