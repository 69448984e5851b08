       IDENTIFICATION DIVISION.
       PROGRAM-ID. SUBPROG.
       DATA DIVISION.
       LINKAGE SECTION.
       01  L-REF          PIC X(10).
       01  L-CON          PIC X(10).
       01  L-NUM          PIC S9(9) COMP-5.
       PROCEDURE DIVISION USING L-REF L-CON BY VALUE L-NUM.
       MAIN-PARA.
           MOVE "CHANGED" TO L-REF.
           MOVE "LOST" TO L-CON.
           MOVE L-NUM TO RETURN-CODE.
           GOBACK.
