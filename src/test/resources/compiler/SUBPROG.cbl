       IDENTIFICATION DIVISION.
       PROGRAM-ID. SUBPROG.
       DATA DIVISION.
       LINKAGE SECTION.
       01  L-REF          PIC X(10).
       01  L-CON          PIC X(10).
       PROCEDURE DIVISION USING L-REF L-CON.
       MAIN-PARA.
           MOVE "CHANGED" TO L-REF.
           MOVE "LOST" TO L-CON.
           GOBACK.
