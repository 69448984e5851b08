       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCENT.
       DATA DIVISION.
       LINKAGE SECTION.
       01  LK-A    PIC X(4).
       01  LK-B    PIC X(4).
       PROCEDURE DIVISION USING LK-A.
       MAIN-PARA.
           DISPLAY "MAIN " LK-A.
           ENTRY "VCALT" USING LK-B LK-A.
           DISPLAY "ALT " LK-A.
           MOVE "DONE" TO LK-A.
           GOBACK.
