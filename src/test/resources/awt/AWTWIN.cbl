       IDENTIFICATION DIVISION.
       PROGRAM-ID. AWTWIN.
      * A graphical window with an entry field and a push button,
      * shown through the AWT client: the typed value and the key
      * status of the push go to SYSOUT.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 NAME-V       PIC X(10) VALUE SPACES.
       SCREEN SECTION.
       01 SCR.
          03 LABEL "Name:" LINE 2 COL 2.
          03 EF ENTRY-FIELD LINE 2 COL 10 SIZE 10 USING NAME-V.
          03 PB PUSH-BUTTON "OK" LINE 4 COL 10 SIZE 10
                EXCEPTION-VALUE 100.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "AWT test".
           DISPLAY SCR.
           ACCEPT SCR.
           DISPLAY "NAME=[" NAME-V "] KEY=" KEY-STATUS UPON SYSOUT.
           STOP RUN.
