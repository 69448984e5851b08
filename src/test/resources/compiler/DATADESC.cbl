       IDENTIFICATION DIVISION.
       PROGRAM-ID. DATADESC.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  W-GRP.
           05  W-C6      PIC 9(4) COMP-6 VALUE 1234.
           05  W-N4      PIC 9(4) COMP-X VALUE 1234.
           05  W-XN      PIC X(2) COMP-N VALUE 1001.
           05  W-XX      COMP-X PIC X(2) VALUE 1001.
           05  W-END     PIC X(2) VALUE "AB".
       01  W-NAT         PIC N(3) JUSTIFIED RIGHT.
       77  W-K           PIC 9 VALUE 2.
           88  K-ODD     VALUE 1 3 5 7 9 WHEN SET TO FALSE 0.
       01  W-A           PIC X(8).
       01  W-SP          PIC X(2).
       01  W-ODO.
           05  W-ON      PIC 9 VALUE 2.
           05  W-OD      PIC X(2) OCCURS 1 TO 4 DEPENDING ON W-ON.
       01  W-SRC         PIC X(7) VALUE "3AABBCC".
       01  W-S           PIC S9(3) VALUE -12.
       01  W-SL          PIC S9(3) SIGN LEADING.
       01  W-DOC         PIC X(20) VALUE "<a>hello world</a>".
       PROCEDURE DIVISION.
       MAIN-PARA.
           ADD 1 TO W-C6 W-XN.
           MOVE W-XX TO W-A.
           DISPLAY "LEN=" FUNCTION LENGTH(W-GRP) " END=" W-END.
           DISPLAY "C6=" W-C6 " XN=" W-XN " A=" W-A.
           MOVE "AB" TO W-NAT.
           DISPLAY "NAT=" FUNCTION LENGTH(W-NAT).
           SET K-ODD TO TRUE.
           DISPLAY "K=" W-K.
           SET K-ODD TO FALSE.
           DISPLAY "K=" W-K " SP=[" W-SP "]".
           MOVE W-SRC(1:7) TO W-ODO.
           MOVE W-S TO W-SL.
           DISPLAY "ODO=" W-ODO " SL=" W-SL.
           XML PARSE W-DOC PROCESSING PROCEDURE SHOW-TEXT END-XML.
           STOP RUN.
       SHOW-TEXT.
           IF XML-EVENT = "CONTENT-CHARACTERS"
               DISPLAY "TEXT=" XML-TEXT
           END-IF.
