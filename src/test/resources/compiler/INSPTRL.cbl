       IDENTIFICATION DIVISION.
       PROGRAM-ID. INSPTRL.
      * Two TRAILING counter phrases each count their own character.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 X  PIC X(8) VALUE "ABC  ***".
       77 C1 PIC 9 VALUE 0.
       77 C2 PIC 9 VALUE 0.
       PROCEDURE DIVISION.
       MAIN.
           INSPECT X TALLYING C1 FOR TRAILING "*"
                              C2 FOR TRAILING SPACE.
           DISPLAY "C1=" C1 " C2=" C2.
           STOP RUN.
