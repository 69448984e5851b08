       IDENTIFICATION DIVISION.
       PROGRAM-ID. TOOLPROG.
      * Compiled with -g for rts.Version, Isrun -info and SMAPReader.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 X PIC 9(3) VALUE 5.
      *
      *
      *
      *
       PROCEDURE DIVISION.
           DISPLAY "X=" X.
           ADD 1 TO X.
           STOP RUN.
