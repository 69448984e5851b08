       IDENTIFICATION DIVISION.
       PROGRAM-ID. POPMENU.
      * An entry field with a pop-up menu; the menu item chosen ends
      * the ACCEPT with its id as the key status.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 WIN-H        HANDLE OF WINDOW.
       77 EF-H         HANDLE OF ENTRY-FIELD.
       77 MENU-H       HANDLE OF MENU.
       77 MENU-RC      PIC S9(9) COMP-5.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "Pop-up" HANDLE WIN-H.
      * W$MENU 26 new pop-up menu, 3 add an item
           CALL "W$MENU" USING 26 GIVING MENU-H.
           CALL "W$MENU" USING 3, MENU-H, 0, 0, "&Copy", 101
               GIVING MENU-RC.
           CALL "W$MENU" USING 3, MENU-H, 0, 0, "&Paste", 102
               GIVING MENU-RC.
           DISPLAY ENTRY-FIELD LINE 4 COL 4 SIZE 10 HANDLE EF-H.
           MODIFY EF-H POP-UP MENU MENU-H.
           ACCEPT EF-H.
           DISPLAY "KEY=" KEY-STATUS UPON SYSOUT.
           STOP RUN.
