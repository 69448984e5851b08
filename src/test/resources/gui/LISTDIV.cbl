       IDENTIFICATION DIVISION.
       PROGRAM-ID. LISTDIV.
      * A list box whose DIVIDERS come from an edited item; the screen
      * is displayed a second time, as a program shows it again.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 WIN-H        HANDLE OF WINDOW.
       77 DV           PIC Z9 VALUE 2.
       SCREEN SECTION.
       01 S1.
          03 LB LIST-BOX LINE 2 COL 2 LINES 5 SIZE 20 DIVIDERS DV.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "List" HANDLE WIN-H.
           DISPLAY S1.
           DISPLAY S1.
           DISPLAY "SHOWN TWICE" UPON SYSOUT.
           STOP RUN.
