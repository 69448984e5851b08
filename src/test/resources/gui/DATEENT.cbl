       IDENTIFICATION DIVISION.
       PROGRAM-ID. DATEENT.
      * A date entry; Enter in its text field ends the ACCEPT, and
      * the date goes to SYSOUT.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 WIN-H        HANDLE OF WINDOW.
       77 DT-V         PIC 9(8) VALUE 20240115.
       SCREEN SECTION.
       01 S1.
          03 DT DATE-ENTRY LINE 2 COL 2 SIZE 16 USING DT-V.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "Date" HANDLE WIN-H.
           DISPLAY S1.
           ACCEPT S1.
           DISPLAY "DT=" DT-V " KEY=" KEY-STATUS UPON SYSOUT.
           STOP RUN.
