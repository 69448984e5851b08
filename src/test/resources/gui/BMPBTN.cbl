       IDENTIFICATION DIVISION.
       PROGRAM-ID. BMPBTN.
      * A push button with no BITMAP style is given a bitmap handle
      * by the property's name; it shows the bitmap.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 WIN-H        HANDLE OF WINDOW.
       77 PB-H         HANDLE OF PUSH-BUTTON.
       77 BMP-H        PIC S9(9) COMP-4.
       PROCEDURE DIVISION.
       MAIN-LOGIC.
      * W$BITMAP 3 loads a bitmap
           CALL "W$BITMAP" USING 3,
               "/com/veltera/gui/client/swing/veltera.png"
               GIVING BMP-H.
           DISPLAY STANDARD GRAPHICAL WINDOW
               LINES 10 SIZE 40 TITLE "Bitmap" HANDLE WIN-H.
           DISPLAY PUSH-BUTTON LINE 2 COL 2 LINES 16 SIZE 16
               PROPERTY "BITMAP-HANDLE" = BMP-H HANDLE PB-H.
           ACCEPT WIN-H.
           STOP RUN.
