       IDENTIFICATION DIVISION.
       PROGRAM-ID. XMSPROG.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-NAME        PIC X(10).
       01  WS-A           PIC 9(4) VALUE 17.
       01  WS-B           PIC 9(4) VALUE 5.
       01  WS-Q           PIC 9(4).
       01  WS-R           PIC 9(4).
       01  WS-SMALL       PIC 9(2).
       01  WS-D           PIC 9(3)V99.
       01  WS-TOTAL       PIC 9(6) VALUE 0.
       01  WS-I           PIC 9(2).
       01  WS-TABLE.
           05  WS-ITEM    PIC 9(3) OCCURS 5 TIMES.
       01  WS-STR         PIC X(30).
       01  WS-SRC         PIC X(20) VALUE "ONE TWO".
       01  WS-P1          PIC X(10).
       01  WS-P2          PIC X(10).
       01  WS-CNT         PIC 9(2) VALUE 0.
       01  WS-LEN         PIC 9(4).
       01  WS-REF         PIC X(10) VALUE "ABC".
       01  WS-CON         PIC X(10) VALUE "XYZ".
       01  WS-RES         PIC 9(4).
       01  WS-X           PIC X VALUE "a".
       01  WS-Y           PIC X VALUE "_".
       01  WS-FLAG        PIC X VALUE "Y".
           88  FLAG-ON    VALUE "Y".
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT WS-NAME.
           DISPLAY "NAME=" WS-NAME.
           MOVE WS-A TO WS-Q.
           ADD WS-B TO WS-Q.
           DISPLAY "ADD=" WS-Q.
           SUBTRACT 2 FROM WS-Q.
           DISPLAY "SUB=" WS-Q.
           MULTIPLY 3 BY WS-Q.
           DISPLAY "MUL=" WS-Q.
           DIVIDE WS-A BY WS-B GIVING WS-Q REMAINDER WS-R.
           DISPLAY "DIV=" WS-Q " REM=" WS-R.
           COMPUTE WS-D ROUNDED = WS-A / 3.
           DISPLAY "RND=" WS-D.
           COMPUTE WS-SMALL = WS-A * 10
               ON SIZE ERROR DISPLAY "SIZE ERROR"
               NOT ON SIZE ERROR DISPLAY "NO SIZE ERROR"
           END-COMPUTE.
           IF WS-A > WS-B AND FLAG-ON
               DISPLAY "IF-TRUE"
           ELSE
               DISPLAY "IF-FALSE"
           END-IF.
           EVALUATE WS-B
               WHEN 1 DISPLAY "ONE"
               WHEN 5 DISPLAY "FIVE"
               WHEN OTHER DISPLAY "OTHER"
           END-EVALUATE.
           PERFORM VARYING WS-I FROM 1 BY 1 UNTIL WS-I > 5
               COMPUTE WS-ITEM (WS-I) = WS-I * WS-I
               ADD WS-ITEM (WS-I) TO WS-TOTAL
           END-PERFORM.
           DISPLAY "TOTAL=" WS-TOTAL.
           STRING "AB" DELIMITED BY SIZE
                  "CD,EF" DELIMITED BY ","
                  INTO WS-STR.
           DISPLAY "STR=" WS-STR.
           UNSTRING WS-SRC DELIMITED BY " "
                  INTO WS-P1 WS-P2.
           DISPLAY "UNS=" WS-P1 "/" WS-P2.
           INSPECT WS-STR TALLYING WS-CNT FOR ALL "C".
           DISPLAY "CNT=" WS-CNT.
           MOVE FUNCTION LENGTH(WS-STR) TO WS-LEN.
           DISPLAY "LEN=" WS-LEN.
           DISPLAY "UPPER=" FUNCTION UPPER-CASE("abc").
           CALL "SUBPROG" USING BY REFERENCE WS-REF
                                BY CONTENT WS-CON
                                BY VALUE 5
                                RETURNING WS-RES.
           DISPLAY "REF=" WS-REF " CON=" WS-CON " RES=" WS-RES.
           CALL "C$TOUPPER" USING WS-NAME BY VALUE 10.
           DISPLAY "TOUPPER=" WS-NAME.
           CALL "CBL_AND" USING WS-X WS-Y BY VALUE 1.
           DISPLAY "AND=" WS-Y.
           MOVE 3 TO RETURN-CODE.
           STOP RUN.
