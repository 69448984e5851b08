       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCDATA.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  W-GRP.
           05  W-A       PIC X(3) VALUE "ABC".
           05  W-B REDEFINES W-A PIC 9(3).
       01  W-COND        PIC X VALUE "B".
           88  C-AB      VALUE "A" "B".
           88  C-X       VALUE "X".
       01  W-P           PIC 9(2)PP.
       01  W-PL          PIC PP99.
       01  W-R           PIC 9(5)V9(4).
       01  W-IU          USAGE INDEX.
       01  W-REC.
           05  W-R1      PIC X(2) VALUE "R1".
           05  W-R2      PIC X(2) VALUE "R2".
           05  W-R3      PIC X(2) VALUE "R3".
       66  W-REN RENAMES W-R2 THRU W-R3.
       01  W-XX          PIC X(2) COMP-X VALUE 1001.
       01  W-X           PIC X(8).
       PROCEDURE DIVISION.
       MAIN-PARA.
           MOVE 456 TO W-B.
           DISPLAY "RED=" W-A " REN=" W-REN " COND=" W-COND.
           MOVE 1200 TO W-P.
           MOVE 0.0012 TO W-PL.
           COMPUTE W-R = W-P + W-PL.
           SET W-IU TO 5.
           MOVE W-XX TO W-X.
           DISPLAY "P=" W-R " X=" W-X.
           GOBACK.
