       IDENTIFICATION DIVISION.
       PROGRAM-ID. SORTGRID.
      * A grid with sortable columns whose rows are added out of
      * order; a click on a column heading sorts them.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 WIN-H        HANDLE OF WINDOW.
       77 GR-H         HANDLE OF GRID.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 24 SIZE 80 TITLE "Sorted grid" HANDLE WIN-H.
           DISPLAY GRID LINE 2 COL 2 LINES 8 SIZE 40
                   DATA-COLUMNS (1, 11) DISPLAY-COLUMNS (1, 11)
                   SORTABLE-COLUMNS COLUMN-HEADINGS HANDLE GR-H.
           MODIFY GR-H RECORD-TO-ADD "Code      Name".
           MODIFY GR-H RECORD-TO-ADD "C         Cherry".
           MODIFY GR-H RECORD-TO-ADD "A         Apple".
           MODIFY GR-H RECORD-TO-ADD "B         Banana".
           ACCEPT GR-H.
           STOP RUN.
