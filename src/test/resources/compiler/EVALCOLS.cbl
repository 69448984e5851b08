       IDENTIFICATION DIVISION.
       PROGRAM-ID. EVALCOLS.
      * Partial conditions in the first column of an EVALUATE with
      * two subjects are tested against the first subject.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 A PIC 9 VALUE 7.
       77 B PIC 9 VALUE 2.
       PROCEDURE DIVISION.
       MAIN.
           EVALUATE A ALSO B
             WHEN > 5 ALSO 2
               DISPLAY "EV=A>5"
             WHEN OTHER
               DISPLAY "EV=OTHER"
           END-EVALUATE.
           STOP RUN.
