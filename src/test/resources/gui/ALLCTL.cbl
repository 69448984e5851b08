       IDENTIFICATION DIVISION.
       PROGRAM-ID. ALLCTL.
      * A graphical window with a menu bar, a status bar and one
      * control of each kind; the value typed in the entry field
      * (ended with Enter) and the exception value of the push button
      * go to SYSOUT.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 NAME-V       PIC X(10) VALUE SPACES.
       77 CHK-V        PIC 9 VALUE 1.
       77 RAD-V        PIC 9 VALUE 1.
       77 DATE-V       PIC 9(8) VALUE 20240115.
       77 WIN-H        HANDLE OF WINDOW.
       77 EF-H         HANDLE OF ENTRY-FIELD.
       77 PB-H         HANDLE OF PUSH-BUTTON.
       77 LB-H         HANDLE OF LIST-BOX.
       77 CB-H         HANDLE OF COMBO-BOX.
       77 GR-H         HANDLE OF GRID.
       77 TV-H         HANDLE OF TREE-VIEW.
       77 TAB-H        HANDLE OF TAB-CONTROL.
       77 SB-H         HANDLE OF STATUS-BAR.
       77 MENU-H       HANDLE OF MENU.
       77 ITEM-H       USAGE POINTER.
       77 MENU-RC      PIC S9(9) COMP-5.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 24 SIZE 80 TITLE "All controls" HANDLE WIN-H.
      * W$MENU 1 new menu, 3 add an item, 10 show it as the menu bar
           CALL "W$MENU" USING 1 GIVING MENU-H.
           CALL "W$MENU" USING 3, MENU-H, 0, 0, "&File", 101
               GIVING MENU-RC.
           CALL "W$MENU" USING 3, MENU-H, 0, 0, "&Help", 102
               GIVING MENU-RC.
           CALL "W$MENU" USING 10, MENU-H GIVING MENU-RC.
           DISPLAY TAB-CONTROL LINE 1 COL 2 LINES 2 SIZE 76
                   HANDLE TAB-H.
           MODIFY TAB-H TAB-TO-ADD ("First", "Second").
           DISPLAY LABEL "Name:" LINE 4 COL 2.
           DISPLAY ENTRY-FIELD LINE 4 COL 12 SIZE 10 HANDLE EF-H.
           DISPLAY PUSH-BUTTON "OK" LINE 4 COL 26 SIZE 10
                   EXCEPTION-VALUE 100 HANDLE PB-H.
           DISPLAY CHECK-BOX "Check" LINE 4 COL 40 SIZE 10
                   VALUE CHK-V.
           DISPLAY RADIO-BUTTON "One" LINE 4 COL 54 SIZE 8 GROUP 1
                   GROUP-VALUE 1 VALUE RAD-V.
           DISPLAY RADIO-BUTTON "Two" LINE 4 COL 64 SIZE 8 GROUP 1
                   GROUP-VALUE 2 VALUE RAD-V.
           DISPLAY LIST-BOX LINE 6 COL 2 LINES 5 SIZE 16
                   HANDLE LB-H.
           MODIFY LB-H ITEM-TO-ADD ("Alpha", "Beta", "Gamma").
           DISPLAY COMBO-BOX LINE 6 COL 20 LINES 4 SIZE 16 DROP-LIST
                   HANDLE CB-H.
           MODIFY CB-H ITEM-TO-ADD ("Red", "Green").
           MODIFY CB-H VALUE "Red".
           DISPLAY DATE-ENTRY LINE 6 COL 40 SIZE 16 VALUE DATE-V.
           DISPLAY GRID LINE 12 COL 2 LINES 6 SIZE 36 DISPLAY-COLUMNS
                   (1, 18) NUM-ROWS 3 COLUMN-HEADINGS HANDLE GR-H.
           MODIFY GR-H RECORD-TO-ADD "Code              Name".
           MODIFY GR-H RECORD-TO-ADD "A1                First".
           DISPLAY TREE-VIEW LINE 12 COL 40 LINES 8 SIZE 36
                   SHOW-LINES LINES-AT-ROOT BUTTONS HANDLE TV-H.
           MODIFY TV-H ITEM-TO-ADD "Root" GIVING ITEM-H.
           MODIFY TV-H PARENT ITEM-H ITEM-TO-ADD "Leaf".
           MODIFY TV-H ITEM ITEM-H EXPAND 2.
           DISPLAY STATUS-BAR PANEL-WIDTHS (20, 40)
                   HANDLE SB-H.
           MODIFY SB-H PANEL-INDEX 1 PANEL-TEXT "Ready".
           ACCEPT EF-H.
           INQUIRE EF-H VALUE IN NAME-V.
           DISPLAY "NAME=[" NAME-V "] KEY=" KEY-STATUS UPON SYSOUT.
           ACCEPT PB-H.
           DISPLAY "PUSH KEY=" KEY-STATUS UPON SYSOUT.
           STOP RUN.
