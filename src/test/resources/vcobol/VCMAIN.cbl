       IDENTIFICATION DIVISION.
       PROGRAM-ID. VCMAIN.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01 WS-NAME          PIC X(10) VALUE "VCOBOL".
       01 WS-A             PIC 9(4)  VALUE 12.
       01 WS-B             PIC 9(4)  VALUE 30.
       01 WS-C             PIC S9(6) VALUE 0.
       01 WS-I             PIC 9(2)  VALUE 0.
       01 WS-TOTAL         PIC 9(6)  VALUE 0.
       01 WS-EDIT          PIC ZZZ9.
       01 WS-ARG           PIC X(8)  VALUE "ARG".
       PROCEDURE DIVISION.
       MAIN-PARA.
           DISPLAY "HELLO " WS-NAME.
           MOVE "WORLD" TO WS-NAME.
           DISPLAY WS-NAME.
           ADD WS-A TO WS-B GIVING WS-C.
           DISPLAY "SUM " WS-C.
           SUBTRACT 2 FROM WS-C.
           MULTIPLY 3 BY WS-C.
           COMPUTE WS-C = WS-C / 4 + 1.
           MOVE WS-C TO WS-EDIT.
           DISPLAY "CALC " WS-EDIT.
           IF WS-C > 20
               DISPLAY "BIG"
           ELSE
               DISPLAY "SMALL"
           END-IF.
           PERFORM ADD-PARA VARYING WS-I FROM 1 BY 1 UNTIL WS-I > 5.
           DISPLAY "TOTAL " WS-TOTAL.
           CALL "VCSUB" USING WS-ARG.
           DISPLAY "BACK " WS-ARG.
           MOVE 3 TO RETURN-CODE.
           STOP RUN.
       ADD-PARA.
           ADD WS-I TO WS-TOTAL.
