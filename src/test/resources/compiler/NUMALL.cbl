       IDENTIFICATION DIVISION.
       PROGRAM-ID. NUMALL.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       77 B1  PIC S9(20)V99 VALUE -0.5.
       77 B2  PIC S9(20)V99 VALUE -3.
       77 I1  PIC S9(3).
       77 I2  PIC S9(3).
       77 NN  PIC N(3).
       01 G.
          05 NT PIC N(2) OCCURS 2.
       77 K   PIC 9.
       PROCEDURE DIVISION.
           COMPUTE I1 = FUNCTION INTEGER(B1).
           COMPUTE I2 = FUNCTION INTEGER(B2).
           DISPLAY "INT=" I1 " " I2.
           PERFORM VARYING K FROM 1 BY 1 UNTIL K > 2
               MOVE ALL "XY" TO NN
               MOVE ALL "XY" TO NT(K)
               DISPLAY "NAT=" NN " " NT(K)
           END-PERFORM.
           STOP RUN.
