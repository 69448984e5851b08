       IDENTIFICATION DIVISION.
       PROGRAM-ID. COMBOENT.
      * A combo box the user types into (DROP-DOWN); Enter in its
      * edit text ends the ACCEPT, and the typed text goes to SYSOUT.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 WIN-H        HANDLE OF WINDOW.
       77 CD-V         PIC X(10).
       SCREEN SECTION.
       01 S1.
          03 CD COMBO-BOX LINE 2 COL 2 LINES 4 SIZE 16 DROP-DOWN
                USING CD-V ITEM-TO-ADD ("One", "Two").
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "Combo" HANDLE WIN-H.
           DISPLAY S1.
           ACCEPT S1.
           DISPLAY "CD=[" CD-V "] KEY=" KEY-STATUS UPON SYSOUT.
           STOP RUN.
