       IDENTIFICATION DIVISION.
       PROGRAM-ID. ZKWEB.
      * A window with a label, an entry field and a push button; the
      * name typed in the browser comes back as a label and on SYSOUT.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 NAME-V       PIC X(20) VALUE SPACES.
       77 WIN-H        HANDLE OF WINDOW.
       SCREEN SECTION.
       01 SCR1.
          03 LABEL "Name:" LINE 2 COL 2.
          03 EF1 ENTRY-FIELD LINE 2 COL 10 SIZE 20 USING NAME-V.
          03 PB1 PUSH-BUTTON "OK" LINE 4 COL 10 SIZE 10
                 EXCEPTION-VALUE 100.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "ZK test" HANDLE WIN-H.
           DISPLAY SCR1.
           ACCEPT SCR1.
           DISPLAY "KEY=" KEY-STATUS " NAME=" NAME-V UPON SYSOUT.
           DISPLAY LABEL NAME-V LINE 8 COL 2.
           ACCEPT SCR1.
           STOP RUN.
