       IDENTIFICATION DIVISION.
       PROGRAM-ID. AWTALL.
      * A graphical window with a menu bar (a drop-down with two
      * items and a top-level command item), a tab control, a list
      * box, a grid, a tree view, a scroll bar and a screen with two
      * entry fields and a push button. The list box item, the grid
      * row the user selects and the scroll bar value are read back
      * with INQUIRE; the menu item chosen ends each ACCEPT with its
      * id as the key status. Between the ACCEPTs W$MENU disables
      * (9) and enables (8) Open, locks (13) and unlocks (14) the
      * menu bar and removes (5) Close. All of it goes to SYSOUT.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 LB-V         PIC X(8) VALUE SPACES.
       77 ROW-V        PIC 9(4) VALUE 0.
       77 REC-V        PIC X(12) VALUE SPACES.
       77 SC-V         PIC 9(4) VALUE 0.
       77 NAME-V       PIC X(10) VALUE SPACES.
       77 NUM-V        PIC 9(4) VALUE 0.
       77 WIN-H        HANDLE OF WINDOW.
       77 LB-H         HANDLE OF LIST-BOX.
       77 GR-H         HANDLE OF GRID.
       77 TV-H         HANDLE OF TREE-VIEW.
       77 TAB-H        HANDLE OF TAB-CONTROL.
       77 SC-H         HANDLE OF SCROLL-BAR.
       77 MENU-H       HANDLE OF MENU.
       77 FILE-H       HANDLE OF MENU.
       77 ITEM-H       USAGE POINTER.
       77 MENU-RC      PIC S9(9) COMP-5.
       SCREEN SECTION.
       01  S1.
           03  EF1 ENTRY-FIELD LINE 13 COL 36 SIZE 10 USING NAME-V.
           03  EF2 ENTRY-FIELD LINE 15 COL 36 SIZE 6 USING NUM-V.
           03  PB PUSH-BUTTON "OK" LINE 17 COL 36 SIZE 10
                   EXCEPTION-VALUE 100.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 22 SIZE 70 TITLE "AWT controls" HANDLE WIN-H.
      * W$MENU 1 new menu, 3 add an item (the last argument a
      * drop-down), 10 show it as the menu bar
           CALL "W$MENU" USING 1 GIVING MENU-H.
           CALL "W$MENU" USING 1 GIVING FILE-H.
           CALL "W$MENU" USING 3, FILE-H, 0, 0, "&Open", 201
               GIVING MENU-RC.
           CALL "W$MENU" USING 3, FILE-H, 0, 0, "&Close", 202
               GIVING MENU-RC.
           CALL "W$MENU" USING 3, MENU-H, 0, 0, "&File", 101, FILE-H
               GIVING MENU-RC.
           CALL "W$MENU" USING 3, MENU-H, 0, 0, "E&xit", 102
               GIVING MENU-RC.
           CALL "W$MENU" USING 10, MENU-H GIVING MENU-RC.
           DISPLAY TAB-CONTROL LINE 1 COL 2 LINES 2 SIZE 66
                   HANDLE TAB-H.
           MODIFY TAB-H TAB-TO-ADD ("First", "Second").
           DISPLAY LIST-BOX LINE 4 COL 2 LINES 5 SIZE 14
                   HANDLE LB-H.
           MODIFY LB-H ITEM-TO-ADD ("Alpha", "Beta", "Gamma").
           DISPLAY GRID LINE 4 COL 20 LINES 6 SIZE 24 DISPLAY-COLUMNS
                   (1, 7) DATA-COLUMNS (1, 7) NUM-ROWS 4
                   COLUMN-HEADINGS HANDLE GR-H.
           MODIFY GR-H RECORD-TO-ADD "Code  Name".
           MODIFY GR-H RECORD-TO-ADD "A1    First".
           MODIFY GR-H RECORD-TO-ADD "B2    Second".
           DISPLAY TREE-VIEW LINE 12 COL 2 LINES 8 SIZE 30
                   SHOW-LINES LINES-AT-ROOT BUTTONS HANDLE TV-H.
           MODIFY TV-H ITEM-TO-ADD "Root" GIVING ITEM-H.
           MODIFY TV-H PARENT ITEM-H ITEM-TO-ADD "Leaf".
           MODIFY TV-H ITEM ITEM-H EXPAND 2.
           DISPLAY SCROLL-BAR LINE 4 COL 48 LINES 8 SIZE 2
                   MIN-VAL 1 MAX-VAL 50 VALUE 50 HANDLE SC-H.
           DISPLAY S1.
           CALL "W$MENU" USING 9, MENU-H, 201 GIVING MENU-RC.
           ACCEPT LB-H.
           INQUIRE LB-H VALUE IN LB-V.
           INQUIRE SC-H VALUE IN SC-V.
           DISPLAY "KEY=" KEY-STATUS " LIST=[" LB-V "] SCROLL=" SC-V
                   UPON SYSOUT.
           CALL "W$MENU" USING 8, MENU-H, 201 GIVING MENU-RC.
           ACCEPT GR-H.
           INQUIRE GR-H CURSOR-Y IN ROW-V.
           MODIFY GR-H Y ROW-V.
           INQUIRE GR-H RECORD-DATA IN REC-V.
           DISPLAY "KEY=" KEY-STATUS " ROW=" ROW-V " RECORD=[" REC-V
                   "]" UPON SYSOUT.
           CALL "W$MENU" USING 13 GIVING MENU-RC.
           ACCEPT S1.
           DISPLAY "NUM=" NUM-V " KEY=" KEY-STATUS UPON SYSOUT.
           CALL "W$MENU" USING 14 GIVING MENU-RC.
           CALL "W$MENU" USING 5, MENU-H, 202 GIVING MENU-RC.
           ACCEPT S1.
           DISPLAY "KEY=" KEY-STATUS UPON SYSOUT.
           STOP RUN.
