       IDENTIFICATION DIVISION.
       PROGRAM-ID. AWTWIN.
      * A graphical window with an entry field and a push button:
      * the value typed in the field (ended with Enter) and the
      * exception value of the push go to SYSOUT; then a message
      * box, whose closing lets the program end.
       ENVIRONMENT DIVISION.
       CONFIGURATION SECTION.
       SPECIAL-NAMES.
           CRT STATUS IS KEY-STATUS.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 KEY-STATUS   PIC 9(4) VALUE 0.
       77 NAME-V       PIC X(10) VALUE SPACES.
       77 WIN-H        HANDLE OF WINDOW.
       77 EF-H         HANDLE OF ENTRY-FIELD.
       77 PB-H         HANDLE OF PUSH-BUTTON.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "AWT test" HANDLE WIN-H.
           DISPLAY LABEL "Name:" LINE 2 COL 2.
           DISPLAY ENTRY-FIELD LINE 2 COL 10 SIZE 10 HANDLE EF-H.
           DISPLAY PUSH-BUTTON "OK" LINE 4 COL 10 SIZE 10
                   EXCEPTION-VALUE 100 HANDLE PB-H.
           ACCEPT EF-H.
           INQUIRE EF-H VALUE IN NAME-V.
           DISPLAY "NAME=[" NAME-V "] KEY=" KEY-STATUS UPON SYSOUT.
           ACCEPT PB-H.
           DISPLAY "PUSH KEY=" KEY-STATUS UPON SYSOUT.
           DISPLAY MESSAGE BOX "Done" TITLE "AWT test".
           DISPLAY "BOX CLOSED" UPON SYSOUT.
           STOP RUN.
