       IDENTIFICATION DIVISION.
       PROGRAM-ID. LISTMOVE.
      * A list box with its border is moved; it keeps its size.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 WIN-H        HANDLE OF WINDOW.
       77 LB-H         HANDLE OF LIST-BOX.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 24 SIZE 80 TITLE "List box" HANDLE WIN-H.
           DISPLAY LIST-BOX LINE 2 COL 2 LINES 5 SIZE 16
                   HANDLE LB-H.
           MODIFY LB-H ITEM-TO-ADD ("Alpha", "Beta", "Gamma").
           MODIFY LB-H COL 20.
           ACCEPT WIN-H.
           STOP RUN.
