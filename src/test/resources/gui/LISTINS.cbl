       IDENTIFICATION DIVISION.
       PROGRAM-ID. LISTINS.
      * A list box with its second item selected; an item inserted
      * at the top leaves that item selected, and its value goes to
      * SYSOUT.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 WIN-H        HANDLE OF WINDOW.
       77 LB-H         HANDLE OF LIST-BOX.
       77 SEL-V        PIC X(10).
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 24 SIZE 80 TITLE "List box" HANDLE WIN-H.
           DISPLAY LIST-BOX LINE 2 COL 2 LINES 5 SIZE 16 UNSORTED
                   HANDLE LB-H.
           MODIFY LB-H ITEM-TO-ADD ("Alpha", "Beta", "Gamma").
           MODIFY LB-H SELECTION-INDEX 2.
           MODIFY LB-H INSERTION-INDEX 1 ITEM-TO-ADD "First".
           INQUIRE LB-H VALUE IN SEL-V.
           DISPLAY "SELECTED=" SEL-V UPON SYSOUT.
           STOP RUN.
