       IDENTIFICATION DIVISION.
       PROGRAM-ID. ADDTWO.
       DATA DIVISION.
       LINKAGE SECTION.
       01 REC.
          05 A PIC 9(4).
          05 B PIC 9(4).
          05 NAME PIC X(10).
       77 TOT PIC 9(5).
       PROCEDURE DIVISION USING REC TOT.
           ADD A B GIVING TOT.
           MOVE "DONE" TO NAME.
           GOBACK.
