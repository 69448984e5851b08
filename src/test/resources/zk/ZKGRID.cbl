       IDENTIFICATION DIVISION.
       PROGRAM-ID. ZKGRID.
      * A grid whose event procedure writes the events it gets to
      * SYSOUT, and a push button that ends the accept.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS
           EVENT STATUS IS EVENT-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       01 EVENT-STATUS.
          03 EVENT-TYPE           PIC X(4) COMP-X.
          03 EVENT-WINDOW-HANDLE  USAGE HANDLE.
          03 EVENT-CONTROL-HANDLE USAGE HANDLE.
          03 EVENT-CONTROL-ID     PIC XX COMP-X.
          03 EVENT-DATA-1         PIC S9(4) COMP-5.
          03 EVENT-DATA-2         PIC S9(18) COMP-5.
          03 EVENT-ACTION         PIC X COMP-X.
       77 WIN-H        HANDLE OF WINDOW.
       77 D1           PIC ZZ9.
       77 D2           PIC ZZ9.
       SCREEN SECTION.
       01 SCR1.
          03 GR1 GRID LINE 2 COL 2 LINES 6 SIZE 36
                 DISPLAY-COLUMNS (1, 18) DATA-COLUMNS (1, 19)
                 NUM-ROWS 3 COLUMN-HEADINGS
                 EVENT PROCEDURE GRID-EVT.
          03 PB1 PUSH-BUTTON "OK" LINE 9 COL 10 SIZE 10
                 EXCEPTION-VALUE 100.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 12 SIZE 40 TITLE "ZK grid" HANDLE WIN-H.
           DISPLAY SCR1.
           MODIFY GR1 RECORD-TO-ADD "Code              Name".
           MODIFY GR1 RECORD-TO-ADD "A1                First".
           MODIFY GR1 RECORD-TO-ADD "B2                Second".
           ACCEPT SCR1.
           DISPLAY "KEY=" KEY-STATUS UPON SYSOUT.
           DISPLAY LABEL "Done" LINE 11 COL 2.
           ACCEPT SCR1.
           STOP RUN.
       GRID-EVT.
           MOVE EVENT-DATA-1 TO D1.
           MOVE EVENT-DATA-2 TO D2.
           DISPLAY "EVT=" EVENT-TYPE " COL=" D1 " ROW=" D2 UPON SYSOUT.
