       IDENTIFICATION DIVISION.
       PROGRAM-ID. ZKPOP.
      * A popup menu shown by W$MENU during the accept; the id of the
      * item chosen comes back as the key status.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 WIN-H        HANDLE OF WINDOW.
       77 EF-H         HANDLE OF ENTRY-FIELD.
       77 POP-H        HANDLE OF MENU.
       77 MENU-RC      PIC S9(9) COMP-5.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "Popup" HANDLE WIN-H.
           DISPLAY ENTRY-FIELD LINE 4 COL 12 SIZE 10 HANDLE EF-H.
      * W$MENU 26 new popup menu, 3 add an item, 27 show it
           CALL "W$MENU" USING 26 GIVING POP-H.
           CALL "W$MENU" USING 3, POP-H, 0, 0, "PopOne", 201
               GIVING MENU-RC.
           CALL "W$MENU" USING 3, POP-H, 0, 0, "PopTwo", 202
               GIVING MENU-RC.
           CALL "W$MENU" USING 27, POP-H, 10, 10 GIVING MENU-RC.
           ACCEPT EF-H.
           DISPLAY "KEY=" KEY-STATUS UPON SYSOUT.
           DISPLAY LABEL "Done" LINE 6 COL 2.
           ACCEPT EF-H.
           STOP RUN.
