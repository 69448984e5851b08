       IDENTIFICATION DIVISION.
       PROGRAM-ID. CLNAT.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  W-L           PIC S9(3) SIGN LEADING SEPARATE.
       01  W-LX REDEFINES W-L PIC X(4).
       01  W-T           PIC S9(3) SIGN TRAILING SEPARATE.
       01  W-TX REDEFINES W-T PIC X(4).
       01  W-U           PIC 9(3) VALUE 7.
       01  W-N           PIC N(5).
       01  W-N4          PIC N(4).
       PROCEDURE DIVISION.
           MOVE "+1-2" TO W-LX.
           MOVE "1+2-" TO W-TX.
           IF W-L NUMERIC DISPLAY "L=Y" ELSE DISPLAY "L=N".
           IF W-T NUMERIC DISPLAY "T=Y" ELSE DISPLAY "T=N".
           MOVE "-012" TO W-LX.
           MOVE "012-" TO W-TX.
           IF W-L NUMERIC AND W-T NUMERIC DISPLAY "LT=Y " W-L " " W-T
           ELSE DISPLAY "LT=N".
           MOVE "12121" TO W-N.
           IF ALL 12 = W-N DISPLAY "ALL12=EQ" ELSE DISPLAY "ALL12=NE".
           MOVE ALL 12 TO W-N.
           DISPLAY "N=" W-N.
           MOVE "CDCDC" TO W-N.
           IF W-N = ALL "CD" AND ALL "CD" = W-N DISPLAY "ALLCD=EQ"
           ELSE DISPLAY "ALLCD=NE".
           MOVE W-U TO W-N4.
           DISPLAY "N4=" W-N4 ".".
           STOP RUN.
