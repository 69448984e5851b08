       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCXMLODO.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  N        PIC 9 VALUE 2.
       01  REC.
           05  ITEM OCCURS 1 TO 3 DEPENDING ON N.
               10  QC   PIC X(2).
       01  OUTX     PIC X(100).
       01  CNT      PIC 9(4).
       PROCEDURE DIVISION.
       MAIN-PARA.
      * a table whose count another item holds
           MOVE "AABBCC" TO REC.
           XML GENERATE OUTX FROM REC COUNT IN CNT.
           DISPLAY OUTX(1:CNT).
           STOP RUN.
