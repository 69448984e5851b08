       IDENTIFICATION DIVISION.
       PROGRAM-ID. AWTLIST.
      * A graphical window with a list box whose items and selected
      * item are given in its DISPLAY; the selected item, read back
      * with INQUIRE, goes to SYSOUT. No input is needed.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 LB-V         PIC X(8) VALUE SPACES.
       77 WIN-H        HANDLE OF WINDOW.
       77 LB-H         HANDLE OF LIST-BOX.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "AWT list" HANDLE WIN-H.
           DISPLAY LIST-BOX LINE 2 COL 2 LINES 5 SIZE 14
                   ITEM-TO-ADD ("Alpha", "Beta", "Gamma")
                   SELECTION-INDEX 2 HANDLE LB-H.
           INQUIRE LB-H VALUE IN LB-V.
           DISPLAY "LIST=[" LB-V "]" UPON SYSOUT.
           STOP RUN.
